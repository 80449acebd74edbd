// Stand-in for DataFixerUpper's DynamicOps: a data format, here reduced to turning it into and from JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
