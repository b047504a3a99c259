package com.unity3d.ads.plugins.base;

import java.util.HashMap;

/**
 * String parameters that go to Unity with an ad's callbacks.
 */
public class ExtraParams extends HashMap<String, String> {
}
