// Stand-in for Minecraft's packet buffer: bytes written at its end and read from its start.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int read;

    public void writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is a fixed four-byte int with no cap, while Minecraft writes a VarInt and
        // limits strings.
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
    }

    public String readUtf() {
        byte[] bytes = written.toByteArray();
        int length = ByteBuffer.wrap(bytes, read, 4).getInt();
        String text = new String(bytes, read + 4, length, StandardCharsets.UTF_8);
        read += 4 + length;
        return text;
    }
}
