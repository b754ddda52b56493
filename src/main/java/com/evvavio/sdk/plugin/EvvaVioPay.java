package com.evvavio.sdk.plugin;

import com.evvavio.sdk.IPay;
import com.evvavio.sdk.YHPayParams;

/** Passes pay calls to the pay plug-in that YHSDK.init created. */
public class EvvaVioPay {
	private static final EvvaVioPay instance = new EvvaVioPay();
	private IPay payPlugin;

	public static EvvaVioPay getInstance() {
		return instance;
	}

	public void setPlugin(IPay plugin) {
		payPlugin = plugin;
	}

	public void pay(YHPayParams params) {
		payPlugin.pay(params);
	}
}
