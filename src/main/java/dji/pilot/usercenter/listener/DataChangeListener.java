/*
 * Callback pair through which data managers report a finished request: onDataChanged on success,
 * onDataFailed otherwise, with the same four values in each.
 */
package dji.pilot.usercenter.listener;

/**
 * Told on the main thread when a data manager's request ends. what names the request (or event),
 * arg1 and arg2 carry its numbers (page, position, type, error code), data its result.
 */
public interface DataChangeListener {

    void onDataChanged(int what, int arg1, int arg2, Object data);

    void onDataFailed(int what, int arg1, int arg2, Object data);
}
