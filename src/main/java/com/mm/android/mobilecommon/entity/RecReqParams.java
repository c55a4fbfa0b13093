/*
 * Bundles the parameters of a record query into one mutable bean: device serial, channel, time
 * window, paging values, type filters, region, platform, record token, handle and stream type. The
 * constructor presets the values a query gets when the caller sets nothing, and every field is
 * changed afterwards only through its setter.
 */
package com.mm.android.mobilecommon.entity;

public class RecReqParams {
	private String deviceSn;
	private long recordId;
	private long startTime;
	private long endTime;
	private String type;
	private int count;
	private int start;
	private int limit;
	private String region;
	private int platform;
	private int channelNum;
	/**
	 * 录像标识
	 */
	private String recordToken;
	/**
	 * Held as a long, the same width as recordId and the two time fields.
	 */
	private long handle;
	/**
	 * 查询条件，按pattern查询
	 */
	private String recordEventType;
	/**
	 * 码流类型
	 */
	private int streamType;

	/**
	 * Defaults: recordId -1, platform 2, type "all", start 1, limit 30; startTime, endTime,
	 * handle, count, channelNum and streamType stay 0, and deviceSn, region, recordToken and
	 * recordEventType stay null.
	 */
	public RecReqParams() {
		this.recordId = -1;
		this.platform = 2;
		this.type = "all";
		this.start = 1;
		this.limit = 30;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public int getCount() {
		return count;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getHandle() {
		return handle;
	}

	public int getLimit() {
		return limit;
	}

	public int getPlatform() {
		return platform;
	}

	public String getRecordEventType() {
		return recordEventType;
	}

	public long getRecordId() {
		return recordId;
	}

	public String getRecordToken() {
		return recordToken;
	}

	public String getRegion() {
		return region;
	}

	public int getStart() {
		return start;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStreamType() {
		return streamType;
	}

	public String getType() {
		return type;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setRecordEventType(String recordEventType) {
		this.recordEventType = recordEventType;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setRecordToken(String recordToken) {
		this.recordToken = recordToken;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * No range check; values below the default of 1 are stored as given.
	 */
	public void setStart(int start) {
		this.start = start;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setType(String type) {
		this.type = type;
	}
}
