/*
 * Serializable base for team messages; name identifies the robot described.
 */
package evbeto;

import java.io.Serializable;

public class MessageBase implements Serializable
{
	public String name;
}
