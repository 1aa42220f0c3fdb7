package com.dranetor.enterprise.ocaframework;

import java.io.Serializable;

/**
 * Which server a caller wants: its name and kind, the management server (APS, "host:port") and cluster that
 * know it, and a server group. No field is ever null.
 */
public class ServerSpec implements Serializable
{
   private String m_name;
   private String m_kind;
   private String m_aps;
   private String m_cluster;
   private int m_group;
   private int m_groupMode;

   public ServerSpec(String name, String kind, String aps)
   {
      this(name, kind, aps, "");
   }

   public ServerSpec(String name, String kind, String aps, String cluster)
   {
      setName(name);
      setKind(kind);
      setAPS(aps);
      setCluster(cluster);
   }

   /**
    * The flag is taken for callers that pass it; nothing in the framework depends on it.
    */
   public ServerSpec(String name, String kind, String aps, String cluster, boolean flag)
   {
      this(name, kind, aps, cluster);
   }

   public ServerSpec(ServerSpec other)
   {
      this(other.m_name, other.m_kind, other.m_aps, other.m_cluster);
      m_group = other.m_group;
      m_groupMode = other.m_groupMode;
   }

   public String getName() { return m_name; }
   public String getKind() { return m_kind; }
   public String getAPS() { return m_aps; }
   public String getCluster() { return m_cluster; }
   public int getGroup() { return m_group; }
   public int getGroupMode() { return m_groupMode; }

   public void setName(String name) { m_name = name == null ? "" : name; }
   public void setKind(String kind) { m_kind = kind == null ? "" : kind; }
   public void setAPS(String aps) { m_aps = aps == null ? "" : aps; }
   public void setCluster(String cluster) { m_cluster = cluster == null ? "" : cluster; }
   public void setGroup(int group) { m_group = group; }
   public void setGroupMode(int groupMode) { m_groupMode = groupMode; }

   public String toString()
   {
      return "ServerSpec[name=" + m_name + ",kind=" + m_kind + ",aps=" + m_aps + ",cluster=" + m_cluster
         + ",group=" + m_group + ",groupMode=" + m_groupMode + "]";
   }
}
