// Stand-in for material-dialogs' DialogAction: which button of a f_2 dialog was pressed.
package c.a.a;

public enum b_2 {
    POSITIVE, NEUTRAL, NEGATIVE
}
