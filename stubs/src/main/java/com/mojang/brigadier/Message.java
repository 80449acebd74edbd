// Stand-in for brigadier's Message: any text an error can carry (the host's chat components implement it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
