// Stand-in for Minecraft's RegistryFriendlyByteBuf: bytes written once, then read in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private ByteBuffer in;

    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(reader().getLong());
    }

    public RegistryFriendlyByteBuf writeEnum(Enum<?> value) {
        // Always four bytes, not Minecraft's VarInt.
        return writeInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[reader().getInt()];
    }

    private RegistryFriendlyByteBuf writeLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private RegistryFriendlyByteBuf writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * The bytes are copied at the first read, so anything written after it is never read, unlike
     * Minecraft's buffer.
     */
    private ByteBuffer reader() {
        if (in == null) in = ByteBuffer.wrap(bytes.toByteArray());
        return in;
    }
}
