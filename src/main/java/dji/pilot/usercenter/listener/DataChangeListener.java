package dji.pilot.usercenter.listener;

/**
 * Hears how a data manager's requests go, on the UI thread. type names the request; arg1, arg2 and
 * data depend on it.
 */
public interface DataChangeListener {
    void onStart(int type, int arg);

    void onSuccess(int type, int arg1, int arg2, Object data);

    void onFailure(int type, int arg1, int arg2, Object data);

    /** Kept data of type changed without a request (e.g. marked read). */
    void onChange(int type);
}
