package de.dalveno.sprichworte;

import java.util.Objects;

/**
 * Ein Sprichwort aus der Tabelle alle: ID, Text und die Markierungen Favorit und unpassend.<br>
 * toString liefert den Text, so zeigen ihn die Listen an und die LIKE-Abfragen bekommen ihn.
 */
public class Sprichwort implements Comparable<Sprichwort>
{
   private final int    id;
   private final String text;
   private boolean      favorit;
   private boolean      unschoen;

   public Sprichwort(int id, String text, boolean favorit, boolean unschoen)
   {
      this.id       = id;
      this.text     = text;
      this.favorit  = favorit;
      this.unschoen = unschoen;
   }

   public int getID()
   {
      return id;
   }

   public String getText()
   {
      return text;
   }

   public boolean isFavorit()
   {
      return favorit;
   }

   public void setFavorit(boolean favorit)
   {
      this.favorit = favorit;
   }

   public boolean isUnschoen()
   {
      return unschoen;
   }

   public void setUnschoen(boolean unschoen)
   {
      this.unschoen = unschoen;
   }

   @Override
   public String toString()
   {
      return text;
   }

/**
 * Sortiert nach dem Text (wie die SQL-Abfragen), bei gleichem Text nach der ID.
 */
   @Override
   public int compareTo(Sprichwort other)
   {
      int result = text.compareTo(other.text);
      return result != 0 ? result : Integer.compare(id, other.id);
   }

/**
 * Gleich sind Sprichworte mit gleicher ID und gleichem Text; die Markierungen zählen nicht.
 */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (!(obj instanceof Sprichwort))
         return false;
      Sprichwort other = (Sprichwort)obj;
      return id == other.id && Objects.equals(text, other.text);
   }

   @Override
   public int hashCode()
   {
      return Objects.hash(id, text);
   }
}
