// Stand-in for the view compat library's window insets builder on API 30 and later.
package viewcompat;

public class InsetsBuilder30 extends InsetsBuilder29 {
}
