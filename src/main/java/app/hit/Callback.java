package app.hit;

/**
 * One call with an input, giving an output.
 */
public interface Callback<I, O> {
  O call(I input);
}
