package pathscanner;

/**
 * Handed to the observer once all path files are written.
 */
public class Finished {
}
