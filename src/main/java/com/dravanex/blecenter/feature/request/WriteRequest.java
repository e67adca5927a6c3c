/*
 * Bundles one command frame with how to send it and how to recognise and handle its reply. The
 * executor calls write to send it and match to test each notified frame. It calls handleResponse
 * to pass a matching frame to the handler, and getResponse to see whether the task is done. The
 * handler ends the task by calling acceptResponse.
 */
package com.dravanex.blecenter.feature.request;

import android.util.Pair;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.feature.TaskType;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * One write to a device that waits for its reply: the frame, where it is written, where and how
 * its reply is recognised, and what handles the reply. The task ends when the handler accepts a
 * response.
 */
public class WriteRequest {
    private final byte[] data;
    private final TaskType taskType;
    private final String writeType;
    private final String notifyType;
    private final List<Pair<Integer, Byte>> matchBytes;
    private final BiConsumer<String, byte[]> writer;
    private final BiConsumer<byte[], WriteRequest> handler;
    /**
     * The only mutable field; it stays null until acceptResponse is called.
     */
    private LibResponse response;

    /**
     * Private, so buildResponseWriteRequest is the only way to build one; every argument is stored
     * as given.
     */
    private WriteRequest(byte[] data, TaskType taskType, String writeType, String notifyType,
                         List<Pair<Integer, Byte>> matchBytes, BiConsumer<String, byte[]> writer,
                         BiConsumer<byte[], WriteRequest> handler) {
        this.data = data;
        this.taskType = taskType;
        this.writeType = writeType;
        this.notifyType = notifyType;
        this.matchBytes = matchBytes;
        this.writer = writer;
        this.handler = handler;
    }

    /**
     * @param writer  gets the write channel's name and the frame
     * @param handler gets a matching reply and this task, and must call acceptResponse
     */
    public static WriteRequest buildResponseWriteRequest(byte[] data, TaskType taskType, String writeType,
                                                         String notifyType, List<Pair<Integer, Byte>> matchBytes,
                                                         BiConsumer<String, byte[]> writer,
                                                         BiConsumer<byte[], WriteRequest> handler) {
        return new WriteRequest(data, taskType, writeType, notifyType, matchBytes, writer, handler);
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void write() {
        // The writer gets writeType rather than the request and chooses the channel from that
        // name. The kitchen executor's writeCharacteristic writes only frames tagged
        // "type_kitchen_write".
        writer.accept(writeType, data);
    }

    /**
     * True when the frame holds each match byte at its index.
     */
    public boolean match(byte[] frame) {
        // An empty list matches every frame. With pairs (0, 0x10) and (3, 0x01), a three-byte
        // frame fails because index 3 is past its end, and a frame starting with 0x11 fails on the
        // first pair.
        for (Pair<Integer, Byte> matchByte : matchBytes) {
            if (frame.length <= matchByte.first || frame[matchByte.first] != matchByte.second) return false;
        }
        return true;
    }

    public void handleResponse(byte[] frame) {
        // The handler may inspect the frame and decline to accept it. The task then keeps running
        // and is handed the next matching frame as well.
        handler.accept(frame, this);
    }

    public void acceptResponse(LibResponse response) {
        // Any non-null response ends the task, whether success or failure; passing null leaves it
        // waiting.
        this.response = response;
    }

    /**
     * The response the handler accepted, or null while the task still waits.
     */
    public LibResponse getResponse() {
        return response;
    }
}
