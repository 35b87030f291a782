// Stand-in for the com.czt.mp3recorder MP3Recorder, not the real one. The microphone and the MP3 encoder are a
// device that is not here: between start and stop a thread writes silent MPEG-1 Layer III frames (mono, 48 kHz,
// 32 kbit/s, 24 ms each) to the out file, as many as the time recorded fills.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    private static final long FRAME_MILLIS = 24;
    // A frame header; the zero side information and data after it decode as silence.
    private static final byte[] FRAME = new byte[96];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x14;
        FRAME[3] = (byte) 0xC4;
    }

    private File outFile;
    private volatile boolean recording;
    private Thread thread;

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() throws IOException {
        if (recording) return;
        final OutputStream out = new FileOutputStream(outFile);
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                long written = 0;
                try {
                    while (true) {
                        boolean last = !recording;
                        long due = (System.currentTimeMillis() - begin) / FRAME_MILLIS;
                        for (; written < due; written++) {
                            out.write(FRAME);
                        }
                        if (last) break;
                        Thread.sleep(FRAME_MILLIS);
                    }
                } catch (IOException | InterruptedException e) {
                    recording = false;
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        recording = false;
                    }
                }
            }
        });
        thread.start();
    }

    // Returns once the out file is complete and closed.
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
