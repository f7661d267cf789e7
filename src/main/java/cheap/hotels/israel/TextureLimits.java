package cheap.hotels.israel;

/**
 * The largest bitmap the hardware canvas takes, as MaxTextureSizeLinearLayout found it; 0 until
 * then.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}
