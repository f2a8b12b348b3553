package my.card.lib.activity_lite;

/**
 * The collection screen of the lite layer is the library's collection screen.
 */
public class Coll extends my.card.lib.activity.Coll {
}
