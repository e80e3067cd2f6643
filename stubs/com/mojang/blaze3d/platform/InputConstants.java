// Stand-in for Minecraft's InputConstants: the key codes (GLFW's) that the mod and the stand-in game use.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_K = 75;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;
}
