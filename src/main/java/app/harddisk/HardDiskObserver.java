/*
 * Declares no methods; HardDiskManager implements it, so it only marks that type.
 */
package app.harddisk;

public interface HardDiskObserver
{
}
