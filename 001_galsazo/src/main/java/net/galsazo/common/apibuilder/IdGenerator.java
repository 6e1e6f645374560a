/*
 * Yields "0", "1", "2" and on, counting from zero per instance.
 */
package net.galsazo.common.apibuilder;

public class IdGenerator {
    private Long idGenerator = 0L;

    public String getNext(){
        Long current = idGenerator;
        idGenerator++;
        return String.valueOf(current);
    }

}
