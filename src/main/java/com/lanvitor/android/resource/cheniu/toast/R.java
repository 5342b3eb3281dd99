package com.lanvitor.android.resource.cheniu.toast;

@SuppressWarnings({"ALL"})
public final class R {

	private R() {

	}

	public static final class drawable {

		public static final int cheniu_cheniu_toast_icon_collect=0x7f0201ac;
		public static final int cheniu_cheniu_toast_icon_complete=0x7f0201ad;
		public static final int cheniu_cheniu_toast_icon_loading_bull=0x7f0201ae;
		public static final int cheniu_cheniu_toast_icon_loading_circle=0x7f0201af;

		public static final int cheniu_toast_icon_collect=0x7f0201b0;
		public static final int cheniu_toast_icon_complete=0x7f0201b1;
		public static final int cheniu_toast_icon_loading_bull=0x7f0201b2;
		public static final int cheniu_toast_icon_loading_circle=0x7f0201b3;

		private drawable() {

		}
	}
}
