/*
 * Edits the video encode settings of one channel of a device, for either its main or its extra
 * stream. loadIntentData reads the device, channel names and the encode info and capabilities that
 * RemoteEncodeConfig currently holds, and bindViews then wires the views and renders the extra
 * stream. Each row picker opens CommonSpinnerActivity, and onActivityResult routes the chosen
 * index to an apply method; some apply methods write into RemoteEncodeConfig at once, while others
 * show a progress dialog and wait for onEncodeInfoLoaded to re-render the form. Save validates the
 * bitrate and the name, then calls setEncodeInfo, and onEncodeSaved writes the new name to local
 * storage. All callbacks reach this activity because onResume registers it with the
 * RemoteEncodeConfig singleton.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.ArrayIdsAlt;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.cctv.encode.EncodeCapabilityUtils;
import com.mm.buss.cctv.encode.ResolutionFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChannelConfigActivity extends BaseMvpActivity implements View.OnClickListener, RemoteEncodeConfig.EncodeCallback
{
	/**
	 * Set to true once a save request is sent and back to false in onEncodeSaved, so repeated taps
	 * on save are ignored in between.
	 */
	private boolean saving = false;
	/**
	 * Zero-based index into channelNames and channelTitles, also passed to every
	 * RemoteEncodeConfig call that takes a channel.
	 */
	private int selectedChannel = 0;
	/**
	 * True means main stream and false means extra stream; it picks both what the form shows and
	 * which stream the RemoteEncodeConfig setters change. It starts false to match the first
	 * render in bindViews.
	 */
	private boolean mainStream = false;
	/**
	 * -1 when the intent has no "channelNum" extra; any other value hides the channel picker row
	 * in showStreamConfig.
	 */
	private int channelNumber;// 设备通道数
	private Device device;
	/**
	 * Null means no usable configuration; most handlers then do nothing, and showStreamConfig
	 * falls back to resetFormOnLoadFailure.
	 */
	private CFG_ENCODE_INFO encodeInfo;// 后台获取到的编码信息
	private EncodeCapabilities encodeCapabilities;

	/**
	 * Starts as the intent's list; reloadChannelTitles either refills it in place or replaces it
	 * with the list from ChannelManager.
	 */
	private List<String> channelNames;// 通道名字

	/**
	 * One entry per channel name, built by reloadChannelTitles as a localized prefix plus a
	 * two-digit channel number.
	 */
	private List<String> channelTitles = new ArrayList<String>();// 通道标题
	private List<String> resolutions = new ArrayList<String>();// 分辨率
	/**
	 * Holds 1 to FPSMax in order, so index i always holds the value i + 1.
	 */
	private List<Integer> framerates = new ArrayList<Integer>(); // 帧率
	private List<String> compressionTypes = new ArrayList<String>(); // 压缩模式
	/**
	 * Replaced as a whole from string resources, and Arrays.asList gives it a fixed size, so it is
	 * never changed in place.
	 */
	private List<String> bitrateControlTypes = new ArrayList<String>();// 码流控制
	private List<String> imageQualities = new ArrayList<String>();// 图像质量

	/**
	 * These indices are positions in the matching lists above; openOptionPicker sends them as the
	 * current selection.
	 */
	private int resolutionIndex;// 分辨率
	private int compressionIndex; // 压缩模式
	private int bitrateControlIndex; // 码流控制
	private int qualityIndex;// 图像质量
	private int framerateIndex;

	private View channelLabel;
	private TextView channelText;
	private ClearPasswordEditText channelNameEdit;

	private LinearLayout mainTab;
	private LinearLayout subTab;

	private ImageView audioEnableButton;
	private View encodeModeLabel;
	private TextView encodeModeText;
	private ImageView videoEnableButton;

	private View videoEnableLabel;
	private View resolutionLabel;
	private TextView resolutionText;

	private View framerateLabel;
	private TextView framerateText;

	private View bitrateControlLabel;
	private TextView bitrateControlText;

	private View qualityLabel;
	private TextView qualityText;

	private View bitrateLabel;
	private ClearPasswordEditText bitrateEdit;

	@Override
	protected void initView() {

	}

	@Override
	protected void initLayout() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initPresenter() {

	}

	/**
	 * Gathers the options and the current index for the tapped row and starts the picker with
	 * request code 118. The result intent must carry "eventId" back, because onActivityResult uses
	 * it to route the index; the five values 108 to 116 must match the cases there.
	 */
	private void openOptionPicker( final int id )
	{
		if(encodeInfo == null){
			return ;
		}
		ArrayList< String > items = new ArrayList< String >();
		ArrayList< Integer > selection = new ArrayList< Integer >();
		int eventId = 0;
		if( id == IdRes.encode_mode_lable ) {
			selection.add(compressionIndex);
			items.addAll(compressionTypes);
			eventId = 108;
		}else if( id == IdRes.resolution_lable ) {
			selection.add(resolutionIndex);
			items.addAll(resolutions);
			eventId = 110;
		}else if( id == IdRes.framerate_lable ) {
			// The picker takes strings only, so each frame rate is converted; list position i
			// shows "i+1".
			selection.add(framerateIndex);
			List<String> lstStr = new ArrayList<>();
			for(Integer framerate : framerates){
				lstStr.add(String.valueOf(framerate));
			}
			items.addAll(lstStr);
			eventId = 112;
		}else if( id == IdRes.bitrate_control_lable ) {
			selection.add(bitrateControlIndex);
			items.addAll(bitrateControlTypes);
			eventId = 114;
		}else if( id == IdRes.quality_lable ) {
			selection.add(qualityIndex);
			items.addAll(imageQualities);
			eventId = 116;
		}

		Intent intent = new Intent();
        intent.putStringArrayListExtra( "item_titles" , items );
		intent.putIntegerArrayListExtra( "item_selected_ids" , selection );
		intent.putExtra( "eventId" , eventId );
		intent.setClass(this, CommonSpinnerActivity.class);
		startActivityForResult(intent, 118);
	}

	/**
	 * Takes effect locally without a round trip. Index 0 hides the quality row, the same rule
	 * showStreamConfig applies when it renders.
	 */
	private void applyBitrateControl( final int id )
	{
		bitrateControlIndex = id;
		RemoteEncodeConfig.getInstance().setBitRateControl(mainStream, id);
		bitrateControlText.setText( bitrateControlTypes.get(id) );
		if(id==0){
			setQualityVisible(false);
		}else{
			setQualityVisible(true);
		}
	}

	/**
	 * Unlike applyBitrateControl, this leaves compressionIndex and the shown text alone and opens
	 * a progress dialog, so the form only changes when showStreamConfig runs again from
	 * onEncodeInfoLoaded.
	 */
	private void applyCompressionType( final int id )
	{
		showProgressDialog(StringRes.common_msg_get_cfg, false);
		String compression = compressionTypes.get(id);
		RemoteEncodeConfig.getInstance().setCompression(device, selectedChannel, mainStream, compression);
	}

	/**
	 * Because framerates holds i + 1 at index i, picking index 24 sends 25 fps.
	 */
	private void applyFramerate( final int id )
	{
		showProgressDialog(StringRes.common_msg_get_cfg, false);
		int chooseFPS = framerates.get(id);
		RemoteEncodeConfig.getInstance().setFrameRate(device, selectedChannel, mainStream, chooseFPS);
	}

	private void applyImageQuality( final int id )
	{
		qualityIndex = id;
		RemoteEncodeConfig.getInstance().setImageQuality(mainStream, id);
		qualityText.setText( imageQualities.get(id) );
	}

	/**
	 * Works like applyCompressionType: the resolution name is handed to RemoteEncodeConfig, and
	 * the form waits for a new configuration.
	 */
	private void applyResolution( final int id )
	{
		showProgressDialog(StringRes.common_msg_get_cfg, false);
		String resolution = resolutions.get(id);
		RemoteEncodeConfig.getInstance().setResolution(device, selectedChannel, mainStream, resolution);
	}

	/**
	 * Opens the chooser with request code 100, marking only the current channel; onActivityResult
	 * handles the answer by loading that channel.
	 */
	private void openChannelChooser()
	{
		String[] channelArray = new String[ channelTitles.size() ];
		channelTitles.toArray(channelArray);
		Intent intent = new Intent();

		intent.putExtra("type", 100);
		intent.putExtra("channelNames", channelArray);
		intent.putExtra("usefulChannel", new int[] { selectedChannel });
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, 100);
	}

	/**
	 * Nulling encodeInfo turns the picker, toggle and save handlers into no-ops until a later load
	 * succeeds. The channel name is still shown from channelNames, and the bitrate control and
	 * quality rows are left as they were.
	 */
	private void resetFormOnLoadFailure()
	{
		encodeInfo = null;
		channelNameEdit.setText(channelNames.get(selectedChannel));
		compressionTypes.clear();
		encodeModeText.setText("");
		videoEnableButton.setSelected(false);
		audioEnableButton.setSelected(false);
		resolutions.clear();
		resolutionText.setText("");
		framerates.clear();
		framerateText.setText("");
		bitrateEdit.setText("");
		Toast.makeText(this, getString(StringRes.common_msg_get_cfg_failed),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads channel names back from local storage: ChannelDao keyed by device.getIp() when the
	 * device id is at least 1000000, otherwise ChannelManager by id. It then rebuilds the titles,
	 * so three names give the prefix followed by " 01", " 02" and " 03".
	 */
	private void reloadChannelTitles()
	{
		if(device.getId() >= 1000000) {
			List<ChannelEntity> channelList = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(device.getIp());
			// In this branch the existing list object is cleared and refilled, so the names stay
			// in the same list instance.
			channelNames.clear();
			for(int i = 0; i < channelList.size(); i++)
			{
				channelNames.add(channelList.get(i).getName());
			}
		} else {
			channelNames = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
		}

		channelTitles.clear();
		
		for (int i = 0; i < channelNames.size(); ++i) {
			// Locale.US keeps the digits ASCII in any device locale; with the leading space and
			// two-digit padding, i = 8 gives " 09" and i = 11 gives " 12".
			String chanNum = String.format(Locale.US, " %02d", (i + 1));
			channelTitles.add(i , getString(StringRes.remote_chn_num) + chanNum);
		}		
	}

	/**
	 * Needs setContentView and loadIntentData to have run first, since it reads device and ends by
	 * rendering the form.
	 */
	private void bindViews()
	{
		( (TextView)(this.findViewById( IdRes.title_center )) ).setText(device.getDeviceName());
		ImageView btn = (ImageView)(this.findViewById( IdRes.title_left_image ));
		btn.setBackgroundResource( DrawableRes.title_btn_back );
		btn.setOnClickListener(this);
		TextView rightText = (TextView)(this.findViewById( IdRes.title_right_text ));
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(StringRes.common_save);
		rightText.setOnClickListener(this);

		channelLabel = this.findViewById( IdRes.channel_lable );
		channelText = (TextView)(this.findViewById( IdRes.channel_text ));
		channelNameEdit = (ClearPasswordEditText)(this.findViewById( IdRes.channel_name_text ));
		channelNameEdit.setNeedEye(false);
		channelNameEdit.clearFocus();

		mainTab = (LinearLayout)(this.findViewById( IdRes.tab_main ));
		subTab = (LinearLayout)(this.findViewById( IdRes.tab_sub ));
		encodeModeLabel = this.findViewById( IdRes.encode_mode_lable );
		encodeModeText = (TextView)(this.findViewById( IdRes.encode_mode_text ));
		videoEnableButton = (ImageView)(this.findViewById( IdRes.video_enable_btn ));
		audioEnableButton = (ImageView)(this.findViewById( IdRes.audio_enable_btn ));
		resolutionLabel = this.findViewById( IdRes.resolution_lable );
		resolutionText = (TextView)(this.findViewById( IdRes.resolution_text ));
		framerateLabel = this.findViewById( IdRes.framerate_lable );
		framerateText = (TextView)(this.findViewById( IdRes.framerate_text ));
		bitrateControlLabel = this.findViewById( IdRes.bitrate_control_lable );
		bitrateControlText = (TextView)(this.findViewById( IdRes.bitrate_control_text ));
		qualityLabel = this.findViewById( IdRes.quality_lable );
		qualityText = (TextView)(this.findViewById( IdRes.quality_text ));
		bitrateLabel = this.findViewById( IdRes.bitrate_lable );
		bitrateEdit = (ClearPasswordEditText)(this.findViewById( IdRes.bitrate_text ));
		bitrateEdit.setNeedEye(false);
		videoEnableLabel = this.findViewById( IdRes.video_enable_lable );

		channelLabel.setOnClickListener(this);
		mainTab.setOnClickListener(this);
		subTab.setOnClickListener(this);
		encodeModeLabel.setOnClickListener(this);
		videoEnableButton.setOnClickListener(this);
		audioEnableButton.setOnClickListener(this);
		resolutionLabel.setOnClickListener(this);
		framerateLabel.setOnClickListener(this);
		bitrateControlLabel.setOnClickListener(this);
		qualityLabel.setOnClickListener(this);

		// Renders the extra stream first, in line with mainStream starting false. showStreamConfig
		// shows selectedChannel, which loadIntentData took from the intent; if no encode info was
		// cached, the failure form and toast appear at once.
		showStreamConfig(false, 0);
	}

	/**
	 * Returns early when the device id is unknown or the "channelNames" extra is missing, leaving
	 * the remaining fields at their defaults.
	 */
	private void loadIntentData()
	{
		channelNumber = this.getIntent().getIntExtra("channelNum", -1);

		int deviceId = this.getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		if(device == null) {
			return;
		}
		// Takes whatever RemoteEncodeConfig holds at this moment; null values lead to the failure
		// form when bindViews renders.
		encodeInfo = RemoteEncodeConfig.getInstance().getEncodeInfo();
		encodeCapabilities = RemoteEncodeConfig.getInstance().getCapabilities();

		channelNames = this.getIntent().getStringArrayListExtra("channelNames");
		if(channelNames == null) {
			return;
		}
		// Names passed in are written to local storage first, so that reloadChannelTitles reads
		// them back from the same store.
		if(channelNames.size() > 0) {
			if(device.getId() >= 1000000) {
				ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).updateChannelNames(device.getIp(), channelNames.toArray(new String[channelNames.size()]));
			} else {
				ChannelManager.instance().updateChannelNames(device.getId(), channelNames.toArray(new String[channelNames.size()]));
			}
		}

		reloadChannelTitles();

		bitrateControlTypes = Arrays.asList(this.getResources().getStringArray(ArrayIdsAlt.remote_chn_bit_rate_type));
		// Quality names are indexed by the device's emImageQuality minus one, as showStreamConfig
		// clamps it.
		imageQualities = Arrays.asList(this.getResources().getStringArray(ArrayIdsAlt.remote_img_quality));

		// Defaults to the first channel when the intent does not say which one.
		selectedChannel = this.getIntent().getIntExtra("chooseChannel", 0);
	}

	/**
	 * Called from both stream tabs. It keeps the edited name, checks and commits the current
	 * stream's bitrate, then flips mainStream and re-renders; a bitrate that fails the check
	 * blocks the switch.
	 */
	private void saveChannelName()
	{
		if(encodeInfo == null){
			return ;
		}
		// The name is stored before the bitrate check, so it survives even when the switch is
		// refused.
		channelNames.set(selectedChannel , channelNameEdit.getText().toString().trim());

		if(!checkBitrate(mainStream)){
			return ;
		}

		// 转到另一个码流
		mainStream = !mainStream;

		this.showStreamConfig( mainStream, selectedChannel );
	}

	/**
	 * Flips the audio button and writes the new flag for the stream in mainStream.
	 */
	private void toggleAudio()
	{
		if(encodeInfo == null){
			return ;
		}
		boolean lastAudioChecked = audioEnableButton.isSelected();
		boolean nowAudioChecked = !lastAudioChecked;
		audioEnableButton.setSelected(nowAudioChecked);
		RemoteEncodeConfig.getInstance().setAudioEnable(mainStream,  nowAudioChecked);
	}

	/**
	 * An empty field gives a toast; missing capabilities or info fail without a message; a hidden
	 * bitrate row passes without a range check or write. Otherwise the value must lie within the
	 * capability range: with a min of 32 and a max of 4096, an input of 5000 shows "range 32~4096"
	 * and returns false, while 2048 is written through setBitRate.
	 */
	private boolean checkBitrate( Boolean main )
	{
		if(bitrateEdit.getText().toString() == null || bitrateEdit.getText().toString().trim().length() <= 0){
			showToastInfo(getString(StringRes.remote_chn_bit_rate_not_null), 0);
			bitrateEdit.requestFocus();
			return false;
		}
		//如果后台没获取到当前设备的编码信息则不去获取码流能力
		if(encodeCapabilities == null || encodeInfo == null){
			return false;
		}
		EncodeCapOption formatCapabilities = null;
		if(main){
			// Only the first entry of each capability format array is consulted, here and in
			// showStreamConfig.
			formatCapabilities = encodeCapabilities.mainFormat[0];
		}else{
			formatCapabilities = encodeCapabilities.extraFormat[0];
		}
		if(bitrateLabel.getVisibility() == View.GONE){
			return true;
		}
		try{
			// Integer.valueOf throws NumberFormatException for non-numeric text or a value outside
			// the int range, which the catch below turns into the error message for code 60002.
			int userSetBitRate = Integer.valueOf(bitrateEdit.getText().toString().trim());
			int minBitRate = formatCapabilities.BitRateMin;
			int maxBitRate = formatCapabilities.BitRateMax;
			String strBitRateInfo = getString(StringRes.remote_chn_bit_rate_range) + " " + minBitRate + "~" + maxBitRate;

			if(userSetBitRate > maxBitRate || userSetBitRate < minBitRate){
				showToastInfo(strBitRateInfo, 0);
				bitrateEdit.requestFocus();
				return false;
			}else{
				//码流在范围之内，正常设置
				RemoteEncodeConfig.getInstance().setBitRate(mainStream, userSetBitRate);
			}
		}catch(Exception e){
			String strInvalidBitRate = ProviderHub.getMainProvider().getErrorMessage(this, 60002, "");
			showToastInfo(strInvalidBitRate, 0);
			bitrateEdit.requestFocus();
			return false;
		}

		return true;
	}

	private void setQualityVisible(boolean isVisible){
		if(!isVisible){
			qualityLabel.setVisibility(View.GONE);
		}else{
			qualityLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turning video off also clears and disables the audio button; turning it on re-enables audio
	 * but leaves it unselected.
	 */
	private void toggleVideo()
	{
		if(encodeInfo == null){
			return ;
		}
		boolean lastVideoChecked = videoEnableButton.isSelected();
		boolean nowVideoChecked = !lastVideoChecked;
		videoEnableButton.setSelected(nowVideoChecked);
		if(!nowVideoChecked){
			audioEnableButton.setSelected(false);
			audioEnableButton.setEnabled(false);
		}else{
			audioEnableButton.setEnabled(true);
		}
		RemoteEncodeConfig.getInstance().setVideoEnable(mainStream,  nowVideoChecked);
	}

	/**
	 * Fills every row from the first stream entry of encodeInfo and the first capability entry for
	 * the chosen stream, and sets mainStream to match the main argument.
	 */
	private void showStreamConfig( boolean main , final int channel )
	{
		if(encodeInfo == null){
			resetFormOnLoadFailure();
			return ;
		}
		channelText.setText(channelTitles.get(selectedChannel));
		channelNameEdit.setText(channelNames.get(selectedChannel));

		if( main )
		{
			//主码流
			videoEnableLabel.setVisibility(View.GONE);
			mainTab.setSelected(true);
			subTab.setSelected(false);
			mainStream = true;
		}
		else
		{
			//辅码流
			videoEnableLabel.setVisibility(View.VISIBLE);
			mainTab.setSelected(false);
			subTab.setSelected(true);
			mainStream = false;
		}

		CFG_VIDEOENC_OPT videoInfo = null;
		EncodeCapOption formatCapabilities = null;
		if(mainStream){
			videoInfo = encodeInfo.stuMainStream[0];
		}else{
			videoInfo = encodeInfo.stuExtraStream[0];
		}
		if(mainStream){
			formatCapabilities = encodeCapabilities.mainFormat[0];
		}else{
			formatCapabilities = encodeCapabilities.extraFormat[0];
		}
		//压缩模式
		compressionTypes = (ArrayList<String>)formatCapabilities.VideoCompressionTypes;
		String set = "";
		// COMPRESSION_NAMES is indexed by the device's emCompression value; the name is selected
		// only when the capability list offers it.
		if(compressionTypes.contains(EncodeCapabilityUtils.COMPRESSION_NAMES[videoInfo.stuVideoFormat.emCompression]))
		{
			int index = compressionTypes.indexOf(EncodeCapabilityUtils.COMPRESSION_NAMES[videoInfo.stuVideoFormat.emCompression]);
			set = compressionTypes.get( index );
			compressionIndex = index;
		}

		// With no match or with plain H.264, a profile name is tried instead; PROFILE_NAMES is
		// indexed by emProfile minus one, so emProfile counts from 1. If nothing matches, the text
		// stays empty and compressionIndex keeps its earlier value.
		if(set.equals("") || set.equals("H.264")){
			if(videoInfo.stuVideoFormat.abProfile){
				if(compressionTypes.contains(EncodeCapabilityUtils.PROFILE_NAMES[videoInfo.stuVideoFormat.emProfile - 1])){
					int index = compressionTypes.indexOf(EncodeCapabilityUtils.PROFILE_NAMES[videoInfo.stuVideoFormat.emProfile - 1]);
					set = compressionTypes.get( index );
					compressionIndex = index;
				}
			}
		}

		encodeModeText.setText(set);

		videoEnableButton.setSelected(videoInfo.bVideoEnable);
		if(!videoInfo.bVideoEnable){
			audioEnableButton.setSelected(false);
			audioEnableButton.setEnabled(false);
		}else{
			audioEnableButton.setSelected(videoInfo.bAudioEnable);
			audioEnableButton.setEnabled(true);
		}

		//分辨率
		resolutions = formatCapabilities.VideoResolutionTypes;
		String resolution = ResolutionFormatter.getResolutionName( videoInfo.stuVideoFormat.nWidth, videoInfo.stuVideoFormat.nHeight);

		// A resolution that is not in the capability list falls back to the first option.
		int resolutionIndex = 0;
		for( int i=0; i<resolutions.size(); i++ ) {
			if( resolutions.get(i).equals(resolution) ) {
				resolutionIndex = i;
				break;
			}
		}
		this.resolutionIndex = resolutionIndex;
		resolutionText.setText( resolutions.get(this.resolutionIndex) );

		//帧率
		framerates.clear();
		int FpsMax = formatCapabilities.FPSMax;
		for(int fps = 1; fps <= FpsMax; fps++){
			framerates.add(fps);
		}
		int fps = (int)videoInfo.stuVideoFormat.nFrameRate;
		int fps1 = fps, FpsMax1 = FpsMax;
		String chooseFPS = String.valueOf(fps1 < FpsMax1 ? fps1 : FpsMax1);
		framerateIndex = (fps < FpsMax ? fps : FpsMax) - 1;
		framerateText.setText(chooseFPS);

		// The device's emBitRateControl is used directly as the list position.
		bitrateControlIndex = videoInfo.stuVideoFormat.emBitRateControl;

		// For MJPEG only the first bitrate control type is offered and the index is forced to 0.
		if(set.equals("MJPEG")){
			setQualityVisible(false);
			List< String > bitrateControlTypeMJPEG = new ArrayList< String >();
			bitrateControlTypeMJPEG.add(this.getResources().getStringArray(ArrayIdsAlt.remote_chn_bit_rate_type)[0]);
			bitrateControlTypes = bitrateControlTypeMJPEG;
			bitrateControlIndex = 0;
		}else{
			setQualityVisible(true);
			bitrateControlTypes = Arrays.asList(this.getResources().getStringArray(ArrayIdsAlt.remote_chn_bit_rate_type));
		}

		// Index 0 hides quality for any compression, so the quality row shows only for a non-MJPEG
		// stream with a non-zero control index.
		if(bitrateControlIndex == 0){
			setQualityVisible(false);
		}

		bitrateControlText.setText(bitrateControlTypes.get(bitrateControlIndex));

		// emImageQuality counts from 1 and is clamped into the list: with six names, 9 becomes
		// index 5 and 0 becomes index 0.
		qualityIndex = videoInfo.stuVideoFormat.emImageQuality - 1;
		qualityIndex = qualityIndex > imageQualities.size() - 1 ? imageQualities.size() - 1 : qualityIndex;
		qualityIndex = qualityIndex < 0 ? 0 : qualityIndex;

		qualityText.setText( imageQualities.get(qualityIndex) );

		int bitRate = videoInfo.stuVideoFormat.nBitRate;

		int minBitRate = formatCapabilities.BitRateMin;
		int maxBitRate = formatCapabilities.BitRateMax;
		// The device bitrate is clamped into the capability range for display only; with a range
		// of 32 to 4096, 8192 shows as 4096. It reaches RemoteEncodeConfig only through
		// checkBitrate.
		bitRate = bitRate < minBitRate ? minBitRate : bitRate;
		bitRate = bitRate > maxBitRate ? maxBitRate : bitRate;
		bitrateEdit.setText(String.valueOf(bitRate));

		if(channelNumber != -1) {
			channelLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * The do-while(false) lets each failed check break out after its toast. Checks run in order:
	 * empty, rejected by StringHelper.stringFilter, and more than 64 UTF-8 bytes; 64 ASCII letters
	 * pass, but 22 three-byte characters (66 bytes) fail.
	 */
	private boolean validateChannelName()
	{
		boolean result = false;
		do
		{
			if(channelNameEdit.getText().toString() == null || channelNameEdit.getText().toString().trim().length() <= 0){
				showToastInfo(StringRes.remote_chn_chn_name_null, 0);
				channelNameEdit.requestFocus();
				result = false;
				break;
			}
			try {
				if(!StringHelper.stringFilter(channelNameEdit.getText().toString())){
					showToastInfo(StringRes.common_name_invalid, 0);
					channelNameEdit.requestFocus();
					result = false;
					break;
				}
				if(channelNameEdit.getText().toString().trim().getBytes("utf-8").length > 64){
					showToastInfo(StringRes.remote_chn_chn_name_too_long, 0);
					channelNameEdit.requestFocus();
					result = false;
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			result = true;
		} while (false);
		return result;
	}

	/**
	 * Request 100 switches the channel: the title and name are shown at once, and the rest of the
	 * form refreshes when onEncodeInfoLoaded answers the query. Request 118 routes the picked
	 * index by the echoed eventId.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent)
	{
		super.onActivityResult(requestcode, resultcode, intent);
		if(requestcode == 100 && resultcode == RESULT_OK) {
			showProgressDialog(StringRes.common_msg_get_cfg, false);
			selectedChannel = intent.getIntExtra("channelNum", 0);
			reloadChannelTitles();
			channelText.setText(channelTitles.get(selectedChannel));
			channelNameEdit.setText(channelNames.get(selectedChannel));
			RemoteEncodeConfig.getInstance().queryEncodeConfig(device, selectedChannel);
		}else if(requestcode == 118 && resultcode == RESULT_OK) {
			int eventId = intent.getIntExtra("eventId", 0);
            List<Integer> selection = intent.getIntegerArrayListExtra( "item_selected_ids" );
			// The picker returns a list, but only its first index is used.
			int index = selection.get(0);
            switch( eventId ) {
            case 108:
            	applyCompressionType(index);
                break;
            case 110:
            	applyResolution(index);
                break;
            case 112:
            	applyFramerate(index);
                break;
            case 114:
            	applyBitrateControl(index);
                break;
            case 116:
            	applyImageQuality(index);
                break;
            }
        }
	}

	/**
	 * The save path checks, in order, the in-flight flag, loaded info, the bitrate (which also
	 * writes it), and the name. Only then is saving set, before the request goes out.
	 */
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if( id == IdRes.channel_lable )
		{
			openChannelChooser();
		}
		else if( id == IdRes.tab_main )
		{
			saveChannelName();
		}
		else if( id == IdRes.tab_sub )
		{
			saveChannelName();
		}
		else if( id == IdRes.video_enable_btn )
		{
			toggleVideo();
		}
		else if( id == IdRes.audio_enable_btn )
		{
			toggleAudio();
		}
		else if( id == IdRes.encode_mode_lable || id == IdRes.resolution_lable || id == IdRes.framerate_lable
				|| id == IdRes.bitrate_control_lable || id == IdRes.quality_lable ) {
			openOptionPicker(id);
		}
		else if(id == IdRes.title_left_image)
		{
			closeWithCancel();
		}
		else if(id == IdRes.title_right_image || id == IdRes.title_right_text)
		{
			if(saving){
				return ;
			}

			if(encodeInfo == null){
				return ;
			}

			if(!checkBitrate(mainStream)){
				//检查码流信息是否异常
				return ;
			}

			//检查通道名称信息
			if(!validateChannelName()){
				return ;
			}
			saving = true;
			this.showProgressDialog(StringRes.common_msg_save_cfg, false);
			RemoteEncodeConfig.getInstance().setEncodeInfo(device,  selectedChannel,  channelNameEdit.getText().toString().trim(),  encodeInfo);
		}
	}

	/**
	 * loadIntentData must come before bindViews, since rendering needs device, channel names and
	 * the cached encode info.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ProviderHub.getMainProvider().ensureInitialized();
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.device_module_channel_config);
		loadIntentData();
		bindViews();
	}

	/**
	 * The hardware back key takes the same path as the title back button and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			closeWithCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registering on each resume keeps this activity as the receiver of RemoteEncodeConfig
	 * callbacks whenever it is in front.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		RemoteEncodeConfig.getInstance().setCallback(this);
	}

	/**
	 * Clears the singleton's state and reports RESULT_CANCELED to the caller.
	 */
	private void closeWithCancel()
	{
		RemoteEncodeConfig.getInstance().clearState();
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onEncodeError(int errorId)
	{
	}

	/**
	 * When the activity is closing, only the dialog is hidden. Otherwise the new info is stored
	 * and the stream in mainStream is re-rendered, so a channel change keeps the current tab. On
	 * error, resetFormOnLoadFailure nulls encodeInfo again. The progress dialog is hidden in both
	 * cases.
	 */
	@Override
	public void onEncodeInfoLoaded(int errorId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
		if(isFinishing()){
			hideProgressDialog();
			return ;
		}
		this.encodeInfo = encodeInfo;
		this.encodeCapabilities = capabilities;

		if(errorId == 0){
			showStreamConfig(mainStream, selectedChannel);
		}else{
			resetFormOnLoadFailure();
			String strInvalidChannelId = ProviderHub.getMainProvider().getErrorMessage(this, 60004, "");
			showToastInfo(strInvalidChannelId, 0);			
		}
		hideProgressDialog();
	}

	@Override
	public void onEncodeInfoLoadedWithList(int errorId,  CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> allChannenlList)
	{

	}

	/**
	 * The dialog is hidden before the finishing check. On success the trimmed name goes to
	 * ChannelDao (only when a matching entity exists) or to ChannelManager, using the same id rule
	 * as reloadChannelTitles, and the titles are rebuilt. Error code -2147483623 gets the
	 * no-permission text with the code 60004 message; any other error gets the code 60005 message.
	 */
	@Override
	public void onEncodeSaved(int errorId)
	{
		this.hideProgressDialog();
		if(isFinishing()){
			return ;
		}

		if(errorId == 0){
			//更新ChannelDao中对应通道的名字
			if(device.getId()>=1000000){
				ChannelDao channelDao = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
				ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), selectedChannel);
				if (channelEntity != null) {
					channelDao.updateChannelName(channelEntity.getId(), selectedChannel, channelNameEdit.getText().toString().trim());
				}
			}else{
				ChannelManager.instance().updateChannelName(channelNameEdit.getText().toString().trim(),device.getId(), selectedChannel);
			}
			reloadChannelTitles();
			showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
		}else if(errorId == -2147483623){
			String strInvalidChannelId = ProviderHub.getMainProvider().getErrorMessage(this, 60004, "");
			showToastInfo(getString(StringRes.common_msg_no_permission) + "," + strInvalidChannelId, 0);
		}else{
			String strSaveFail = ProviderHub.getMainProvider().getErrorMessage(this, 60005, "");
			showToastInfo(strSaveFail, 0);
		}
		saving = false;
	}
}
