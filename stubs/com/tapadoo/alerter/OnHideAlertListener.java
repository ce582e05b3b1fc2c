// Stand-in for Alerter's OnHideAlertListener (com.tapadoo.alerter), not served.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
