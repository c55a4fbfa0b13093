package device.setup.contract;

import android.widget.ImageView;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 二维码视图接口。
 */
public interface QrView extends IBaseView {

    /**
     * 显示二维码图片。
     */
    void showQr();

    /**
     * 隐藏二维码区域。
     */
    void hideQr();

    /**
     * 显示二维码保存中状态。
     */
    void showSaving();

    /**
     * 获取承载二维码图片的视图。
     * @return 二维码图片 ImageView 实例
     */
    ImageView getImageView();
}
