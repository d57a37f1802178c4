#!/bin/bash
# Installs MariaDB with a self-signed TLS certificate, starts it and loads the schema into database `pos` (user pos/pos).
# Idempotent; run as root (Debian 12).
set -euo pipefail
REPO="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
SSL=/etc/mysql/ssl

if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update
    apt-get install -y mariadb-server mariadb-client openssl
fi

if [ ! -f "$SSL/server-key.pem" ]; then
    mkdir -p "$SSL"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=pos-ca" \
        -keyout "$SSL/ca-key.pem" -out "$SSL/ca.pem"
    openssl req -newkey rsa:2048 -nodes -subj "/CN=127.0.0.1" \
        -keyout "$SSL/server-key.pem" -out "$SSL/server-req.pem"
    openssl x509 -req -days 3650 -in "$SSL/server-req.pem" -CA "$SSL/ca.pem" -CAkey "$SSL/ca-key.pem" \
        -set_serial 01 -out "$SSL/server-cert.pem"
    chown -R mysql:mysql "$SSL"
    chmod 600 "$SSL"/*-key.pem
fi

cat > /etc/mysql/mariadb.conf.d/99-pos.cnf <<CNF
[mysqld]
bind-address = 127.0.0.1
port = 3306
ssl_ca = $SSL/ca.pem
ssl_cert = $SSL/server-cert.pem
ssl_key = $SSL/server-key.pem
CNF

if ! mysqladmin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || true
    if ! mysqladmin ping >/dev/null 2>&1; then
        mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
        (mysqld_safe --user=mysql >/dev/null 2>&1 &)
    fi
    for _ in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
    mysqladmin ping >/dev/null
fi

mysql <<SQL
DROP DATABASE IF EXISTS pos;
CREATE DATABASE pos CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'pos'@'localhost' IDENTIFIED BY 'pos';
CREATE USER IF NOT EXISTS 'pos'@'127.0.0.1' IDENTIFIED BY 'pos';
CREATE USER IF NOT EXISTS 'pos'@'%' IDENTIFIED BY 'pos';
GRANT ALL PRIVILEGES ON *.* TO 'pos'@'localhost', 'pos'@'127.0.0.1', 'pos'@'%';
FLUSH PRIVILEGES;
SQL

SCHEMA="$REPO/src/main/resources/db/schema.sql"
if [ -f "$SCHEMA" ]; then
    mysql pos < "$SCHEMA"
    echo "schema loaded: $SCHEMA"
else
    echo "no schema at $SCHEMA; database pos left empty"
fi
mysql -h127.0.0.1 -upos -ppos --ssl -e "SHOW STATUS LIKE 'Ssl_cipher'"
