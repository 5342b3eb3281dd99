package com.lanvitor.android.resource.dafengche.toast;

@SuppressWarnings({"ALL"})
public final class R {

	private R() {

	}

	public static final class drawable {

		public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_complete=0x7f0201da;
		public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_loading=0x7f0201db;
		public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_loading_circle=0x7f0201dc;
		public static final int dafengche_dafengche_dafengche_dafengche_toast_icon_loading_fengche=0x7f0201dd;

		public static final int dafengche_dafengche_dafengche_toast_icon_complete=0x7f0201de;
		public static final int dafengche_dafengche_dafengche_toast_icon_loading=0x7f0201df;
		public static final int dafengche_dafengche_dafengche_toast_icon_loading_circle=0x7f0201e0;
		public static final int dafengche_dafengche_dafengche_toast_icon_loading_fengche=0x7f0201e1;

		public static final int dafengche_dafengche_toast_icon_complete=0x7f0201e2;
		public static final int dafengche_dafengche_toast_icon_loading=0x7f0201e3;
		public static final int dafengche_dafengche_toast_icon_loading_circle=0x7f0201e4;
		public static final int dafengche_dafengche_toast_icon_loading_fengche=0x7f0201e5;

		public static final int dafengche_toast_icon_complete=0x7f0201e6;
		public static final int dafengche_toast_icon_loading=0x7f0201e7;
		public static final int dafengche_toast_icon_loading_circle=0x7f0201e8;
		public static final int dafengche_toast_icon_loading_fengche=0x7f0201e9;

		private drawable() {

		}
	}
}
