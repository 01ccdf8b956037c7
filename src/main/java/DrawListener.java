/**
 * Passed to MultiSprite.draw: with one set, the sprite works out its clipping but draws nothing.
 */
interface DrawListener {
}
