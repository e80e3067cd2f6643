// Stand-in for Minecraft's ByteBufCodecs: the UTF-8 string codec.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * No length cap, unlike Minecraft's 32767-character limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(RegistryFriendlyByteBuf buffer) { return buffer.readUtf(); }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, String value) { buffer.writeUtf(value); }
    };
}
