/*
 * A mutable holder the caller passes to the engine. The engine sets the array only at completion,
 * so reading it earlier yields null.
 */
package com.baidu.shuchengreadersdk.netprotocol.netengine;

/**
 * Holds the body of a finished in-memory transfer; the engine fills it before it reports
 * completion.
 */
public class BufferData {

    private byte[] byteBuffer;

    public BufferData() {
    }

    public byte[] getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(byte[] byteBuffer) {
        this.byteBuffer = byteBuffer;
    }
}
