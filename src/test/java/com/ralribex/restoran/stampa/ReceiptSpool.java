package com.ralribex.restoran.stampa;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Reads what the receipt queues of stubs/hosts received: the bytes appended to /var/spool/receipts/<queue>. */
public class ReceiptSpool {

    private final Path file;
    private final long start;

    public ReceiptSpool(String queue) throws Exception {
        file = Path.of("/var/spool/receipts", queue);
        start = Files.exists(file) ? Files.size(file) : 0;
    }

    /** The bytes that arrived since this object was made, once at least min of them are there (waits up to 10 s). */
    public byte[] received(int min) throws Exception {
        for (int i = 0; i < 100; i++) {
            long size = Files.exists(file) ? Files.size(file) : 0;
            if (size - start >= min) {
                Thread.sleep(300);
                byte[] all = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
                return Arrays.copyOfRange(all, (int) start, all.length);
            }
            Thread.sleep(100);
        }
        return new byte[0];
    }
}
