package app.contract;

/**
 * The presenter that filters the account's devices for a list (see DeviceListPresenter).
 */
public interface DeviceFilterPresenter extends DeviceListPresenter {
}
