package cheap.hotels.israel;

/**
 * Audio playback as the audio service broadcasts it.
 */
public final class AudioPlayback {
    private AudioPlayback() {
    }

    public enum State {
        Paused
    }
}
