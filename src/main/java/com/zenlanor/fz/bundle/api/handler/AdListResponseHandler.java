/*
 * Supplies AdvertModel as the item type, so ListResponseHandler turns each element of a response's
 * data array into an AdvertModel.
 */
package com.zenlanor.fz.bundle.api.handler;

import android.content.Context;

import com.zenlanor.fz.bundle.api.model.AdvertModel;
import com.zenlanor.fz.bundle.api.model.JsonModel;

public final class AdListResponseHandler extends ListResponseHandler {

  public AdListResponseHandler(Context context) {
		this.context = context;
	}
	
  @Override
	public JsonModel createItem() {
		return new AdvertModel();
	}
}
