package app.util;

public class ThumbImageDecoder {
}
