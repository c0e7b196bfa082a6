// Stand-in for UnionPay's safety keyboard (com.unionpay.tsmservice.widget.UPSaftyKeyboard), whose
// SDK no registry here serves: only the members its inner handler callback UPSaftyKeyboard$1 uses.
// (No anonymous class here: it would take the name UPSaftyKeyboard$1.)
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

    OnShowListener onShowListener;
    OnHideListener onHideListener;
    OnEditorChangedListener onEditorChangedListener;
    /**
     * Index of the editor the keyboard types into; -1 when none.
     */
    int currentEditor = -1;

    /**
     * Runs after the keyboard was hidden: no editor is active any more.
     */
    static void access$6300(UPSaftyKeyboard keyboard) {
        keyboard.currentEditor = -1;
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangedListener {
        void onEditorChanged(int editor);
    }
}
