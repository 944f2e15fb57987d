package net.brinolio.brinolio;

import java.util.List;

/**
 * The launcher icon colours; "green" is the default and its aliases carry no colour suffix.
 */
public final class LauncherColors {
    public static final List<String> names = List.of("green", "blue");
}
