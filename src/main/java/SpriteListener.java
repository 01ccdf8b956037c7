/**
 * The DrawListener of an Animation's sprites.
 */
interface SpriteListener extends DrawListener {
}
