/*
 * Dispatches keyboard handler messages to the outer keyboard's show, hide and editor-changed
 * listeners, skipping any listener that is null.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1 implements Handler.Callback {
	final UPSaftyKeyboard outerKeyboard;

	UPSaftyKeyboard$1(UPSaftyKeyboard keyboard) {
		super();
		this.outerKeyboard = keyboard;
	}

	// 0: keyboard shown, 1: keyboard hidden, 2: active editor changed (arg1)
	@Override
	public final boolean handleMessage(Message message) {
		boolean handled = true;
		switch (message.what) {
			case 0:
				if (this.outerKeyboard.onShowListener != null) {
					this.outerKeyboard.onShowListener.onShow();
				}
				break;
			case 1:
				if (this.outerKeyboard.onHideListener != null) {
					this.outerKeyboard.onHideListener.onHide();
				}
				// This runs whether or not a hide listener is registered.
				UPSaftyKeyboard.access$6300(this.outerKeyboard);
				break;
			case 2:
				if (this.outerKeyboard.onEditorChangedListener != null) {
					// currentEditor is updated only when an editor-changed listener exists, so
					// without one arg1 is discarded.
					this.outerKeyboard.currentEditor = message.arg1;
					this.outerKeyboard.onEditorChangedListener.onEditorChanged(this.outerKeyboard.currentEditor);
				}
				break;
			default:
				// Returning false for unknown codes lets the Handler fall back to its own
				// handleMessage.
				handled = false;
				break;
		}
		return handled;
	}
}
