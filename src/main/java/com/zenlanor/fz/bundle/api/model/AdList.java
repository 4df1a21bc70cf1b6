/*
 * A list of parsed JsonModel items, as returned by ListResponseHandler.parse.
 */
package com.zenlanor.fz.bundle.api.model;

import java.util.ArrayList;

public final class AdList extends ArrayList<JsonModel> {
}
