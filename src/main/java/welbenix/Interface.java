package welbenix;

import java.util.Vector;

/**
 * An internal class which represents an interface defined in an interface file.
 * A class is created for every interface defined in the Interface file
 * and added to the vector "vctInterface".
 */
class Interface
{
    private String sIntfName;
    private Vector vctServList;

    /**
     * The vector reference is kept as given, not copied.
     */
    Interface(String sIntName, Vector vctServList)
    {
        this.sIntfName = sIntName;
        this.vctServList = vctServList;
    }


    /**
     * Returns the name of the interface represented by this object.
     *
     * @return a String consisting of the interface name.
     */
    public String getName()
    {
        return sIntfName;
    }


    /**
     * Returns the server list associated with this interface.
     *
     * @return the Vector consisting of the server list.
     */
    public Vector getServerList()
    {
        // This is the same Vector passed to the constructor, so changes to it are seen everywhere.
        return vctServList;
    }
}
