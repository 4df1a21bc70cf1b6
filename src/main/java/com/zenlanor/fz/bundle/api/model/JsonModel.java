/*
 * Base for models that fill themselves from one JSON object through parseJson.
 */
package com.zenlanor.fz.bundle.api.model;

import org.json.JSONObject;

public abstract class JsonModel {
    public abstract void parseJson(JSONObject jobj);
}
