// Stand-in for the download library's store maintainer.
package database;

public interface StoreMaintainer {
}
