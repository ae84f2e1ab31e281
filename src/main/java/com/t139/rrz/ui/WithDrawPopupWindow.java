package com.t139.rrz.ui;

/** Withdraw-type choice; only its listener is used. */
public class WithDrawPopupWindow {

	public interface WithDrawClickListenner {
		void wxTx();

		void alipayTx();
	}
}
