/*
 * Plain mutable holder; AccountSignController reads data after a failed sign-in and shows it when
 * it is a String.
 */
package dji.pilot.usercenter.command;

/** What a command of UserCenterManager ends with: the page and position it was sent for, its data. */
public class CommandResult {
    public int page;
    public int pos;
    public Object data;

    public CommandResult(int page, int pos, Object data) {
        this.page = page;
        this.pos = pos;
        this.data = data;
    }
}
