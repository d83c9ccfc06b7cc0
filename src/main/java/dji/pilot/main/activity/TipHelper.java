package dji.pilot.main.activity;

/** Holder of the home screen's tips; the screen declares one but shows its tip as a toast. */
class TipHelper {
}
