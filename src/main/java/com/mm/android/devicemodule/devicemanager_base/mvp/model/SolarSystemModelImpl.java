package com.mm.android.devicemodule.devicemanager_base.mvp.model;

/**
 * The solar model of the controller detail screen (see SolarSystemModel).
 */
public class SolarSystemModelImpl extends SolarSystemModel {
}
