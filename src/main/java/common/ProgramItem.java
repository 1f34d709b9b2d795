package common;

/**
 * Marks an item that can be offered as a program bank choice, such as a Bank value.
 */
public interface ProgramItem {
}
