package ch.dalbenex.core.update;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;

/**
 * Maps resources of a source repository to packages of a destination repository.
 */
public interface IPackageMapping
{
    Package getDestinationPackage(PackagedResource source);

    /**
     * Package mapping that maps all objects of the source package to one destination package.
     */
    public static class SingleDestinationMapping implements IPackageMapping
    {
        private final Package fDestinationPackage;

        /**
         * Creates a mapping that maps all source objects to one destination package
         * 
         * @param destinationPackage the destination package
         */
        public SingleDestinationMapping(Package destinationPackage)
        {
            fDestinationPackage = destinationPackage;
        }

        @Override
        public Package getDestinationPackage(PackagedResource source)
        {
            return fDestinationPackage;
        }
    }
}
