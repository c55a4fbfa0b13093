/*
 * Adds an alarm index setter to the PlayBackPresenter contract.
 */
package app.play.contract;

/**
 * 告警回放 View。
 */
public interface AlarmPlayView extends PlayBackPresenter {
    void setAlarmIndex(int index);
}
