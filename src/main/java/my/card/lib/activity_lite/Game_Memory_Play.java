package my.card.lib.activity_lite;

/**
 * The memory game level screen of the lite layer is the library's level screen.
 */
public class Game_Memory_Play extends my.card.lib.activity.Game_Memory_Play2 {
}
