package com.pelvavex.photosuit.reflect;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type token of a response type, made as an anonymous subclass.
 */
public class ResponseTypeToken<T> extends TypeToken<T> {
}
