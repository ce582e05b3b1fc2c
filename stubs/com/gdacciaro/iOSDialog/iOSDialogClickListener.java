// Stand-in for iOSDialog's click listener (com.gdacciaro.iOSDialog), not served.
package com.gdacciaro.iOSDialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
