package my.card.lib.dialog;

/**
 * The bonus picker of the memory game; this app offers no bonus, so it has no members.
 */
public class SelectBonus {
}
