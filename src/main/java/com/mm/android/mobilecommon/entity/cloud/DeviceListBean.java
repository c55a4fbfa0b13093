/*
 * Wraps a cloud device and its channels. Equality and hashing go only by the device's serial
 * number, so collections treat two beans for the same device as one.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.List;

/**
 * A cloud device with its channels, as listed on the device selection screens; two beans are equal
 * when they hold the same device.
 */
public class DeviceListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public DeviceEntity deviceEntity;
    private List<ChannelEntity> channelEntities;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceListBean)) {
            return false;
        }
        DeviceEntity other = ((DeviceListBean) o).deviceEntity;
        // Two beans without a device are equal. Otherwise both serials must be non-null and equal,
        // so beans for serial "X" with different channel lists still match.
        return deviceEntity == null ? other == null : other != null && deviceEntity.getSN() != null
                && deviceEntity.getSN().equals(other.getSN());
    }

    @Override
    public int hashCode() {
        // Agrees with equals: beans with equal serials share the serial's hash, and a missing
        // device or serial hashes to 0.
        return deviceEntity == null || deviceEntity.getSN() == null ? 0 : deviceEntity.getSN().hashCode();
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    public void setChannelEntities(List<ChannelEntity> channelEntities) {
        this.channelEntities = channelEntities;
    }
}
