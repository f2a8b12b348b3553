/*
 * Supplies the collection screen's card-opening hook by pointing the given intent at Card_B and
 * starting it.
 */
package daily.kids.edu;

import android.content.Intent;
import android.os.Bundle;

import my.card.lib.lite.Coll;

public class Coll_A1 extends Coll
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void StartActivity_Card(Intent intent) {
        intent.setClass(Coll_A1.this, Card_B.class);
        startActivity(intent);
    }
}
